/*
 * Stand-in for the WMA (JSR 120) type javax.wireless.messaging.Message, which
 * no registry serves and MicroEmulator lacks. No connection here makes one.
 */
package javax.wireless.messaging;

public interface Message {
}
