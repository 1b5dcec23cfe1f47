package com.vellavia.talent.view.dashBoard.profile;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiName ordinals to the case numbers of a switch over the API type.
public final class ProfileSwitchMap {
  /**
   * Filled by ordinal when the class loads, so ApiName can be reordered freely. Types left unset
   * stay 0 and fall to no case.
   */
  public static final int[] $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType = new int[WebserviceBuilder.ApiName.values().length];

  static {
    // Case numbers run 1 to 4 in the order listed here.
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiName.profileNameUpdate.ordinal()] = 1;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiName.profilePicSave.ordinal()] = 2;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiName.deletePost.ordinal()] = 3;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiName.uploadMedia.ordinal()] = 4;
  }
}
