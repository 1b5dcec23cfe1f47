package com.vellavia.talent.view.edit_profile;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiName ordinals to the case numbers of a switch over the API type.
public final class EditProfileSwitchMap {
  /**
   * Filled by ordinal when the class loads, so ApiName can be reordered freely. Types not listed
   * stay 0 and match no case.
   */
  public static final int[] CASES_BY_API_NAME = new int[WebserviceBuilder.ApiName.values().length];

  static {
    // Case numbers run 1 to 3 in listing order.
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.profileNameUpdate.ordinal()] = 1;
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.profilePicSave.ordinal()] = 2;
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.talentList.ordinal()] = 3;
  }
}
