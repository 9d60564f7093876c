/*
 * Mutable holder for one boolean flag, public so callers can change it in place.
 */
package app.flag;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled, int tipo) {
        this.enabled = enabled;
    }
}
