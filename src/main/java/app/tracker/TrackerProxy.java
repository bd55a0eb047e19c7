package app.tracker;

import app.tracker.base.ValueHolder;

public final class TrackerProxy {

    /**
     * Returns the created value; throws when the creator gives none.
     */
    public static <T> T create(Creator<T> creator, Class<T> type) throws ErrorReporter {
        T value = creator.createTracker().value;
        if (value == null) {
            throw new ErrorReporter("Failed to create " + type.getSimpleName());
        }
        return value;
    }

    public interface Creator<T> {
        ValueHolder<T> createTracker();
    }
}
