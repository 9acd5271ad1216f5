/*
 * Stand-in for DSBridge's OnReturnValue (the DSBridge library is not served here): receives the
 * page's answer to a callHandler call.
 */
package dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
