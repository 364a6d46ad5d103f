/*
 * Holds one id's listener entries, sorted by ascending priority, and fans events out to them.
 * addListener inserts each new entry before the first entry whose priority is equal or higher.
 * dispatch walks the vector backwards, so the highest priority is called first and a listener
 * returning 1 stops the rest. The id is fixed at construction and is what ListenerListManager
 * matches on.
 */
package social.greyclan.com.event;

import java.util.Vector;

/**
 * Listeners of one list id, kept in ascending order of their own priority.
 */
public class PriorityListenerList
{
  private Vector<ListenerEntry> listeners = null;
  private int id;

  public PriorityListenerList(int id)
  {
    this.listeners = new Vector<>();
    this.id = id;
  }

  /**
   * Only the listener is compared, via equals; the priority argument plays no part in the match.
   */
  private boolean containsListener(EventListener listener, int priority)
  {
    try
    {
      int size = this.listeners.size();
      for (int index = 0; index < size; index++)
      {
        if (listener.equals(this.listeners.elementAt(index).getListener()))
          return true;
      }
    }
    catch (Exception e)
    {
    }
    return false;
  }

  // Calls the listeners from the last entry to the first; a result of 1 stops the dispatch.
  public int dispatch(int eventType, Object data)
  {
    // Stays 2 if no listener gets called; otherwise it holds the last called listener's result,
    // also when an exception cuts the loop short.
    int result = 2;
    try
    {
      // 3 marks an empty list, distinct from the default 2.
      if (this.listeners.size() == 0)
        return 3;
      for (int index = this.listeners.size() - 1; index >= 0; index--)
      {
        EventListener listener = this.listeners.elementAt(index).getListener();
        if (listener != null)
        {
          result = listener.onEvent(eventType, data);
          if (result == 1)
            return 1;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  public int getId()
  {
    return this.id;
  }

  // Keeps the entries sorted by ascending priority; a listener already present is not added again.
  public void addListener(EventListener listener, int priority)
  {
    try
    {
      if (containsListener(listener, priority))
        return;
      ListenerEntry entry = new ListenerEntry(listener, priority);
      int size = this.listeners.size();
      if (size == 0)
      {
        this.listeners.addElement(entry);
        return;
      }
      for (int index = 0; index < size; index++)
      {
        // Using <= places a new entry ahead of existing ones with the same priority. For example,
        // adding priority 5 to [3,5,7] gives [3,new5,5,7], so under backward dispatch the newer
        // entry runs after the older one.
        if (priority <= this.listeners.elementAt(index).getPriority())
        {
          this.listeners.insertElementAt(entry, index);
          return;
        }
      }
      this.listeners.addElement(entry);
    }
    catch (Exception e)
    {
    }
  }

  public void removeListener(EventListener listener)
  {
    try
    {
      int size = this.listeners.size();
      for (int index = 0; index < size; index++)
      {
        if (this.listeners.elementAt(index).getListener().equals(listener))
        {
          this.listeners.removeElementAt(index);
          return;
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  public class ListenerEntry
  {
    private EventListener listener;
    private int priority;

    public ListenerEntry(EventListener listener, int priority)
    {
      this.listener = listener;
      this.priority = priority;
    }

    public EventListener getListener()
    {
      return this.listener;
    }

    public int getPriority()
    {
      return this.priority;
    }
  }
}
