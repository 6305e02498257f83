package english.education.learning.model;

/**
 * Callback of the interators: onSuccess with the result, onErrorNoNetwork when there is no
 * network (with the message, where T is String).
 */
public abstract class LoadCallBackListenerOut<T> {
    public abstract void onSuccess(T object);

    public abstract void onErrorNoNetwork(T object);
}
