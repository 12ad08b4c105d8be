package net.pridavo.portal.util.server.fluent;

/**
 * Interface Chainable
 *
 * Determine if class is chainable.
 *
 * Example:
 *
 * class Cook implements Chainable {
 *   Add addSugar(double amount){}
 *   Add stir(int count){}
 *   [...]
 *   static void test() {
 *     class CakeMixCook extends Cook {
 *       CakeMixCook self() {}
 *     }
 *     CakeMixCook cake = new CakeMixCook()
 *       .addSugar(1).self()
 *       .stir(4).self();
 *     }
 *   }
 * }
 *
 */
public interface Chainable {

	/**
	 * Returns this as Chainable. A subclass overrides it with a narrower return type, so chained
	 * calls keep the concrete type.
	 */
	default Chainable self(){
		return this;
	}
}
