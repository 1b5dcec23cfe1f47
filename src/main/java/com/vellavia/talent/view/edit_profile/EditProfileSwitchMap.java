package com.vellavia.talent.view.edit_profile;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiType ordinals to the case numbers of a switch over the API type.
public final class EditProfileSwitchMap {
  /**
   * Filled by ordinal when the class loads, so ApiType can be reordered freely. Types not listed
   * stay 0 and match no case.
   */
  public static final int[] $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType = new int[WebserviceBuilder.ApiType.values().length];

  static {
    // Case numbers run 1 to 3 in listing order.
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiType.profileNameUpdate.ordinal()] = 1;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiType.profilePicSave.ordinal()] = 2;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiType.talentList.ordinal()] = 3;
  }
}
