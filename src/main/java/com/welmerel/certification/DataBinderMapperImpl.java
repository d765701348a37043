/*
 * Acts as the data binding mapper for a module with no bound layouts of its own. Its lookup tables
 * are empty apart from the "_all" binding name, so both getDataBinder overloads return null and
 * getLayoutId returns 0. collectDependencies lists the base-adapters mapper and the com.lg.common
 * mapper.
 */
package com.welmerel.certification;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    public static class BindingNames {
        public static final SparseArray<String> names = new SparseArray<>(1);

        static {

            // Id 0 maps to "_all"; convertBrIdToString returns null for any id not put here.
            names.put(0, "_all");
        }
    }

    public static class StringIdMap {
        public static final HashMap<String, Integer> entries = new HashMap<>(0);
    }

    /**
     * Maps a layout id to a tag requirement. With no entries, get returns the default 0, so the
     * tag checks in getDataBinder do not throw.
     */
    public static final SparseIntArray tagRequired = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lg.common.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId) {
        if (tagRequired.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        // A null or empty view array returns null before views[0] is read.
        if(views == null || views.length == 0) {
          return null;
        }
        if (tagRequired.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // StringIdMap starts empty, so any tag not put into it maps to 0.
        final Integer tmpVal = StringIdMap.entries.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        String id = BindingNames.names.get(localId);
        return id;
    }

}
