package com.connectsdk.service.capability.listeners;

/**
 * Stand-in for Connect SDK's command callback (Connect SDK is not served): a device reports each
 * command back through it.
 */
public interface ResponseListener<T> {
    void onSuccess(T result);

    /**
     * Connect SDK passes a ServiceCommandError here.
     */
    void onError(Exception error);
}
