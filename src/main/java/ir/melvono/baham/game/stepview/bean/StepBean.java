/*
 * Plain holder for one step's display name and its int state, which is compared against the three
 * constants; neither constructor nor setter checks that the state is one of them.
 */
package ir.melvono.baham.game.stepview.bean;

public class StepBean {
    public static final int STEP_COMPLETED = 1;
    public static final int STEP_CURRENT = 0;
    public static final int STEP_UNDO = -1;
    //step str
    private String name;
    //-1:undo 0:current  1:complete
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Leaves name null and state 0, and 0 equals STEP_CURRENT.
     */
    public StepBean() {
    }

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }


}
