/*
 * Defines the interfaces shared by the white-list screens. Model backs the screen that lists and
 * removes entries, AddModel backs the screen that selects new ones, and WhiteListView is the
 * interface both activities implement.
 */
package com.belriro.speed.activity.whitelist;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

import java.util.List;

public class WhiteListContract {

    public interface Model extends MarkerInterface {
        void load();

        void remove(WhiteListAdapterBean item);

        List<WhiteListAdapterBean> getItems();
    }

    public interface AddModel extends MarkerInterface {   //白名单添加
        void updateSelection(WhiteListAdapterBean item, boolean checked);

        List<WhiteListAdapterBean> getItems();

    }

    /**
     * Adds nothing to ValueCallback. Both activities implement it with an empty accept.
     */
    public interface WhiteListView extends ValueCallback {
    }

}
