package net.pridavo.portal.util.progress;

/**
 * ProgressTracker.java
 * 
 * This class encapsulates the information required to determine the percent completion for a set of steps and add then divide by a total.
 */
public class ProgressTracker {

	private int steps = 0;
	private int iterations = 0;

	private float totalWork = 0;

	private float iterationsDone = 0;
	private float completedSteps = 0;
	
	public void setSteps(int numSteps) {
		this.steps = numSteps;
	}
	
	public void setIterations(int numIterations) {
		this.iterations = numIterations;
	}
	
	/**
	 * Call after setSteps and setIterations; totalWork keeps the product from the last call and is
	 * not recomputed by the setters.
	 */
	public void calculateTotal() {
		totalWork = iterations * steps;
	}
	
	public void incrementIteration() {
		iterationsDone++;
	}
	
	public void completeStep() {
		completedSteps++;
		// Starting a new step resets the iteration count for that step.
		iterationsDone = 0;
	}
	
	public float getPercentComplete() {
		
		// With no total work calculated, report zero instead of dividing.
		if(totalWork == 0) {
			return 0;
		}
		
		float completedIterations = (completedSteps * iterations) + iterationsDone;

		return (completedIterations / totalWork) * 100f;
	}
}
