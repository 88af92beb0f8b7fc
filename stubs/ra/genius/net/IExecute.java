// Stand-in for the ra.genius.net library's IExecute: a task that GExecutor runs.
package ra.genius.net;

public interface IExecute {

    void execute();

    void cancel();

    /** With async on, the task's handlers run on the thread that built it. */
    void async(boolean async);
}
