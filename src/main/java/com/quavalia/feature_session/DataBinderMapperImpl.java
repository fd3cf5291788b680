/*
 * Maps this module's three binding layouts to their binding classes. getDataBinder turns a layout
 * resource id into a local code through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag
 * against the expected "layout/<name>_0" string, and builds the matching binding implementation.
 * getLayoutId goes the other way, from tag string to resource id, and convertBrIdToString maps
 * variable ids back to the names numbered in BR. collectDependencies returns new mapper instances
 * for the modules and library listed there.
 */
package com.quavalia.feature_session;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavalia.feature_session.databinding.ActSessionHomeBindingImpl;
import com.quavalia.feature_session.databinding.ActSessionPhoneCallBindingImpl;
import com.quavalia.feature_session.databinding.ActSessionSingleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTSESSIONHOME = 1;

  private static final int LAYOUT_ACTSESSIONPHONECALL = 2;

  private static final int LAYOUT_ACTSESSIONSINGLE = 3;

  /**
   * Keys are R.layout resource ids and values are the local codes 1 to 3; SparseIntArray.get
   * returns 0 for a missing key, which is why the codes start at 1 and callers test for a value
   * above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavalia.feature_session.R.layout.act_session_home, LAYOUT_ACTSESSIONHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavalia.feature_session.R.layout.act_session_phone_call, LAYOUT_ACTSESSIONPHONECALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavalia.feature_session.R.layout.act_session_single, LAYOUT_ACTSESSIONSINGLE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout not in the table yields 0 and returns null without reading the tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag throws instead of returning null, so a view inflated without its layout tag
      // fails at once.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTSESSIONHOME: {
          // Example: R.layout.act_session_home looks up to 1, and only the tag
          // "layout/act_session_home_0" builds ActSessionHomeBindingImpl; any other tag throws
          // IllegalArgumentException naming the value received.
          if ("layout/act_session_home_0".equals(tag)) {
            return new ActSessionHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_session_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSESSIONPHONECALL: {
          if ("layout/act_session_phone_call_0".equals(tag)) {
            return new ActSessionPhoneCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_session_phone_call is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSESSIONSINGLE: {
          if ("layout/act_session_single_0".equals(tag)) {
            return new ActSessionSingleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_session_single is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is read, and an unknown tag also returns 0 because get
    // yields null.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 return null, since SparseArray.get is called without a default.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.quavalia.business_share_pay.DataBinderMapperImpl());
    result.add(new com.quavalia.business_voice.DataBinderMapperImpl());
    result.add(new com.quavalia.common.DataBinderMapperImpl());
    result.add(new com.quavalia.core_net.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, it is initialized on first access, so this table is built only when
   * convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "phoneCallVM");
      sKeys.put(2, "sessionHomeVM");
      sKeys.put(3, "sessionVM");
    }
  }

  /**
   * The keys must match the tag strings compared in getDataBinder, so a new layout needs entries
   * in both places.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/act_session_home_0", com.quavalia.feature_session.R.layout.act_session_home);
      sKeys.put("layout/act_session_phone_call_0", com.quavalia.feature_session.R.layout.act_session_phone_call);
      sKeys.put("layout/act_session_single_0", com.quavalia.feature_session.R.layout.act_session_single);
    }
  }
}
