package exception;

/**
 * A game that runs in the ext package could not start because that package may not start itself.
 */
public class BootPermissionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public BootPermissionException(String message) {
        super(message);
    }
}
