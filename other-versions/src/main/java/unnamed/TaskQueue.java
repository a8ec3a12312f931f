package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class TaskQueue extends Stage {

    /**
     * Shared with the registered JobGroup, so jobs added there run here.
     */
    private List tasks = new LinkedList();

    private void runTasks() {
        for (Job j : (List<Job>) tasks) {
            j.run();
        }
    }

    public TaskQueue(Session session,int importance) {
        session.register(new JobGroup(importance,tasks));
    }

    /**
     * Same job list runs at both the start and end of the stage.
     */
    public final void onBegin() {
        runTasks();
    }

    public final void onEnd() {
        runTasks();
    }
}
