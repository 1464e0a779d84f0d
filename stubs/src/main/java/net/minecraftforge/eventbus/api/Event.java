// Stand-in for Forge's base event: a posted event that a listener may cancel when its kind allows it.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Kinds that may be cancelled override this. */
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getName() + " cannot be cancelled");
        }
        canceled = cancel;
    }
}
