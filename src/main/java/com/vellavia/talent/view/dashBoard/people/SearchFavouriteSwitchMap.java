package com.vellavia.talent.view.dashBoard.people;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiName ordinals to the case numbers of a switch over the API type.
public final class SearchFavouriteSwitchMap {
  /**
   * Sized and filled by ordinal when the class loads, so adding or reordering ApiName constants
   * needs no change here. Unset entries stay 0 and match no case.
   */
  public static final int[] CASES_BY_API_NAME = new int[WebserviceBuilder.ApiName.values().length];

  static {
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.search.ordinal()] = 1;
    CASES_BY_API_NAME[WebserviceBuilder.ApiName.favourite.ordinal()] = 2;
  }
}
