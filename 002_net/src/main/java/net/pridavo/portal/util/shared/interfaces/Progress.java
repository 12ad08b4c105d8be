package net.pridavo.portal.util.shared.interfaces;

public class Progress {
    private int numSteps = 0;
    private int numIterations = 0;
    private float total = 0;
    private float currentStep = 0;
    private float currentIteration = 0;

    public Progress() {}

    /**
     *
     * @param numSteps The number of steps per iteration
     */
    public void setNumStepsPerIteration(int numSteps) {
        this.numSteps = numSteps;
    }

    /**
     *
     * @param numIterations The total number of iterations
     */
    public void setNumIterations(int numIterations) {
        this.numIterations = numIterations;
    }

    /**
     * Call once numStepsPerIteration and numIterations have been set
     */
    public void calculateTotal() {
        // total is set only here, so call this again after changing either count.
        total = numIterations * numSteps;
    }

    /**
     * Called when a single step has been completed
     */
    public void completedStep() {
        currentStep += 1f;
    }

    /**
     * Called when a single iteration has completed
     */
    public void completedIteration() {
        currentIteration += 1f;
        // Reset so finished steps count once, through currentIteration * numSteps.
        currentStep = 0f;
    }

    /**
     * Returns progress information as a value between 0 and 100
     */
    public float getPercentCompleted() {

        // If either count is zero, or calculateTotal has not been called, total is 0 and the
        // float division below would yield NaN or Infinity instead of throwing.
        if(total == 0) {
            return 0f;

        } else {
            // Example: 4 steps and 5 iterations give total 20; after 2 iterations and 3 steps,
            // (2*4+3)/20*100 = 55.
            float completedSteps = (currentIteration * numSteps) + currentStep;
            float percent = ((completedSteps / total) * 100f);
            return percent;
        }

    }
}
