/*
 * Shows one list at a time in a dialog, asking the app dictionary for the children of the last
 * pick at each level. select stores each pick by its level and moves down through showLevel. It
 * stops at the third level or at a pick with no children, then reports the three picks and closes.
 * items, level and the adapter rows change together in showLevel.
 */
package com.zentafen.library.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zentafen.library.R;
import com.zentafen.library.entity.KeyValue;
import com.zentafen.library.manager.AppDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place from the dictionary, country, then state, then city; a level without entries
 * below it ends the choice there, and the lower levels are null.
 */
public class RegionSelectDialog extends DialogFragment {
    /** dictionary types of the three levels */
    public static final int TYPE_COUNTRY = 2;
    /**
     * Level n of the dialog queries type TYPE_COUNTRY + n, so level 1 uses 3 and level 2 uses 4.
     */
    public static final int TYPE_STATE = 3;
    public static final int TYPE_CITY = 4;

    public interface OnRegionSelectListener {
        void regionSelect(KeyValue country, KeyValue state, KeyValue city);
    }

    private OnRegionSelectListener regionSelectListener;
    /**
     * Picks by level, 0 to 2; the dialog only moves down, so slots below the last pick stay null.
     */
    private final KeyValue[] selected = new KeyValue[3];
    /**
     * Same order as the adapter's rows, so a clicked position indexes it directly.
     */
    private List<KeyValue> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView titleTv;
    private int level;

    public void setRegionSelectListener(OnRegionSelectListener listener) {
        this.regionSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_region_select, container, false);
        titleTv = view.findViewById(R.id.dialog_region_select_title_tv);
        ListView listView = view.findViewById(R.id.dialog_region_select_list_view);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(items.get(position));
            }
        });
        // The top level is asked for with parent id 0.
        showLevel(0, 0);
        return view;
    }

    private void select(KeyValue item) {
        selected[level] = item;
        // Level 2 ends the choice; otherwise a pick whose key id has no children ends it too, e.g.
        // a country without states reports (country, null, null).
        if (level == 2 || !showLevel(level + 1, item.getKeyId())) {
            if (regionSelectListener != null) {
                regionSelectListener.regionSelect(selected[0], selected[1], selected[2]);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Lists the entries of that level under the parent; false when there are none.
     */
    private boolean showLevel(int level, int parentId) {
        List<KeyValue> entries = AppDataManager.Instance().findDataByParent(TYPE_COUNTRY + level, parentId);
        // Returns before level and items change, so select still stores into the slot of the
        // current pick.
        if (entries.isEmpty()) {
            return false;
        }
        this.level = level;
        items = entries;
        titleTv.setText(level == 0 ? R.string.lab_country : level == 1 ? R.string.lab_state : R.string.lab_city);
        adapter.clear();
        for (KeyValue entry : entries) {
            adapter.add(entry.getValue());
        }
        return true;
    }
}
