/*
 * Stand-in for DSBridge's CompletionHandler (the DSBridge library is not served here): how a Java
 * method called from the page answers it.
 */
package dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();
}
