package com.vellavia.talent.view.dashBoard.profile;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiName ordinals to the case numbers of a switch over the API type.
public final class ProfileSwitchMap {
  /**
   * Filled by ordinal when the class loads, so ApiName can be reordered freely. Types left unset
   * stay 0 and fall to no case.
   */
  public static final int[] CASES_BY_API_NAME = new int[WebserviceBuilder.ApiName.values().length];

  static {
    // Case numbers run 1 to 4 in the order listed here.
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.profileNameUpdate.ordinal()] = 1;
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.profilePicSave.ordinal()] = 2;
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.deletePost.ordinal()] = 3;
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.uploadMedia.ordinal()] = 4;
  }
}
