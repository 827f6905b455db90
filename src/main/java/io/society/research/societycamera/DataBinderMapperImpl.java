/*
 * Data binding lookup for this module's two layouts. A static table maps each layout resource to a
 * case number. getDataBinder checks that the root view's tag names that layout and then builds its
 * binding class. Unknown layouts yield null, and collectDependencies lists the mappers of other
 * modules to consult as well.
 */
package io.society.research.societycamera;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.society.R;

import java.util.ArrayList;
import java.util.List;

import binding.ConferenceBindingImpl;
import binding.StreamControlsBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * Maps the camera fragment layout to 1 and the pedro camera fragment layout to 2; get returns 0
    * for any other layout.
    */
   public static final SparseIntArray layoutIds = new SparseIntArray(2);

   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> mappers = new ArrayList<>(2);
      mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      mappers.add(new io.society.miviVia.android.sdk.DataBinderMapperImpl());
      return mappers;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      int id = layoutIds.get(layoutId);
      // An id of 0 means a layout this mapper does not know, which is left to the dependent
      // mappers.
      if (id > 0) {
         Object object = view.getTag();
         if (object == null) {
            throw new RuntimeException("view must have a tag");
         } else {
            switch(id) {
            case 1:
               // Tags have the form layout/<name>_0, so a root view whose tag names a different
               // layout is rejected.
               if (!"layout/fragment_society_conference_camera_0".equals(object)) {
                  throw new IllegalArgumentException("The tag for fragment_society_conference_camera is invalid. Received: " + object);
               }

               return new ConferenceBindingImpl(component, view);
            case 2:
               if (!"layout/fragment_society_conference_pedro_camera_0".equals(object)) {
                  throw new IllegalArgumentException("The tag for fragment_society_conference_pedro_camera is invalid. Received: " + object);
               }

               return new StreamControlsBinding(component, view);
            default:
               return null;
            }
         }
      } else {
         return null;
      }
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // No layout here binds several root views. This only requires that a known layout's first
      // view carries a tag, and otherwise returns null.
      if ((views != null ? views.length : 0) != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {
         return null;
      }
   }

   /** The layout of a root view's tag ("layout/<name>_0"), or 0 for layouts of other modules. */
   @Override
   public int getLayoutId(String tag) {
      if ("layout/fragment_society_conference_camera_0".equals(tag)) {
         return R.layout.fragment_society_conference_camera;
      }
      if ("layout/fragment_society_conference_pedro_camera_0".equals(tag)) {
         return R.layout.fragment_society_conference_pedro_camera;
      }
      return 0;
   }

   /** The names of the variable ids this module's bindings use: 15 is the conference view model. */
   public static final SparseArray<String> brNames = new SparseArray<>(2);
   static {
      brNames.put(0, "_all");
      brNames.put(15, "viewModel");
   }

   @Override
   public String convertBrIdToString(int localId) {
      // Ids missing from brNames give null.
      return brNames.get(localId);
   }

   static {
      layoutIds.put(R.layout.fragment_society_conference_camera, 1);
      layoutIds.put(R.layout.fragment_society_conference_pedro_camera, 2);
   }
}
