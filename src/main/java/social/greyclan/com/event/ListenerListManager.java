package social.greyclan.com.event;

import java.util.Vector;

/**
 * Process-wide registry holding one PriorityListenerList per list id.
 */
public class ListenerListManager
{
  private static ListenerListManager instance;
  private static Vector<PriorityListenerList> lists;

  /**
   * The static list is created only here, so getInstance must be called before any lookup.
   */
  private ListenerListManager()
  {
    lists = new Vector<>();
  }

  private static PriorityListenerList findById(int id)
  {
    int size = lists.size();
    for (int index = 0; index < size; index++)
    {
      PriorityListenerList list = lists.elementAt(index);
      if (id == list.getId())
        return list;
    }
    return null;
  }

  /**
   * Lazy creation is not synchronized; concurrent first calls can each build an instance.
   */
  public static ListenerListManager getInstance()
  {
    if (instance == null)
      instance = new ListenerListManager();
    return instance;
  }

  /**
   * Creates and stores a list when none exists, so equal ids always share one list.
   */
  public PriorityListenerList getListenerList(int id)
  {
    PriorityListenerList list = findById(id);
    if (list != null)
      return list;
    PriorityListenerList created = new PriorityListenerList(id);
    lists.addElement(created);
    return created;
  }
}
