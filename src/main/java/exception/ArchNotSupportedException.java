package exception;

/**
 * A game could not start because the device cannot run its native code.
 */
public class ArchNotSupportedException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public ArchNotSupportedException(String message) {
        super(message);
    }
}
