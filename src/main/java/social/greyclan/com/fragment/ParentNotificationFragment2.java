/*
 * Hosts the notification screen: a child FragmentManager shows a NotificationFragment in
 * frame_layout, and showFriendRequests swaps in a FriendRequestFragment on the child back stack.
 * The header's back icon shows only while that second screen is open, and pressing it goes through
 * the activity's back handling. A back-stack listener hides the icon again and restores the
 * "Notification" title once NotificationFragment is back on top. The fragment also listens on
 * event list 9 from onViewCreated until onDestroy.
 */
package social.greyclan.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import social.greyclan.com.R;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.utils.Logger;

public class ParentNotificationFragment2 extends Fragment implements EventListener {

    View rootView;
    FragmentManager childFragmentManager;

    private void registerListener() {
        ListenerListManager.getInstance().getListenerList(
                9).addListener(this,
                1000);
    }

    private void unregisterListener() {
        ListenerListManager.getInstance().getListenerList(
                9).removeListener(this);
    }

    /**
     * Call only after onViewCreated, because childFragmentManager is assigned there;
     * commitAllowingStateLoss lets the swap go through even after the state has been saved.
     */
    public void showFriendRequests(){
        rootView.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        childFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, new FriendRequestFragment())
                .addToBackStack("FriendRequestFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Uses rootView, so it works only after onCreateView.
     */
    public void setTitleText(String title){
        ((TextView)rootView.findViewById(R.id.title)).setText(title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        childFragmentManager = getChildFragmentManager();
        // The first screen is kept off the back stack, so back from it finds the child stack empty
        // and is left to the activity.
        childFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, new NotificationFragment())
                .disallowAddToBackStack()
                .commit();
        rootView.findViewById(R.id.img_back).setVisibility(View.GONE);
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        childFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Logger.log("ParentNotificationFragment","onBackStackChanged()");
                // Only the return to NotificationFragment is handled. The parent of the found
                // fragment is this fragment, since the child was added through its child manager.
                Fragment fragment = childFragmentManager.findFragmentById(R.id.frame_layout);
                if(fragment!=null){
                    if(fragment instanceof NotificationFragment){
                        ((ParentNotificationFragment2) fragment.getParentFragment()).setTitleText("Notification");
                        rootView.findViewById(R.id.img_back).setVisibility(View.GONE);
                    }
                    Logger.log("ParentNotificationFragment",fragment.getClass().getSimpleName());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parent_notification, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log("ParentNotificationFragment","hidden:"+hidden);
    }

    @Override
    public int onEvent(int eventId, Object data) {
        switch (eventId) {
            case 11:
                return 2;
        }
        return 3;
    }
}
