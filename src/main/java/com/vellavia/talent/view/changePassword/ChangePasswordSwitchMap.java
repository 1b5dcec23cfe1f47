package com.vellavia.talent.view.changePassword;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiName ordinals to the case numbers of a switch over the API type.
public final class ChangePasswordSwitchMap {
  /**
   * Sized by the number of ApiName constants and filled by ordinal when the class loads, so
   * reordering constants needs no change here. Types left unset stay 0 and match no case.
   */
  public static final int[] CASES_BY_API_NAME = new int[WebserviceBuilder.ApiName.values().length];

  static {
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.changePassword.ordinal()] = 1;
  }
}
