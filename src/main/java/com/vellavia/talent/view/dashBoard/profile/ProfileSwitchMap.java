package com.vellavia.talent.view.dashBoard.profile;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiType ordinals to the case numbers of a switch over the API type.
public final class ProfileSwitchMap {
  /**
   * Filled by ordinal when the class loads, so ApiType can be reordered freely. Types left unset
   * stay 0 and fall to no case.
   */
  public static final int[] $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType = new int[WebserviceBuilder.ApiType.values().length];

  static {
    // Case numbers run 1 to 4 in the order listed here.
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiType.profileNameUpdate.ordinal()] = 1;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiType.profilePicSave.ordinal()] = 2;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiType.deletePost.ordinal()] = 3;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiType.uploadMedia.ordinal()] = 4;
  }
}
