package status;

/**
 * Maps BackgroundTask.status (1 pending, 2 running, 3 finished) to the state index 0, 1, 2.
 */
public final class StatusMapper {

    private StatusMapper() {
    }

    public static int toState(int status) {
        return status - 1;
    }
}
