/*
 * Callback that PriorityListenerList invokes; returning 1 halts further dispatch.
 */
package social.greyclan.com.event;

public abstract interface EventListener
{
  public abstract int onEvent(int eventType, Object data);
}
