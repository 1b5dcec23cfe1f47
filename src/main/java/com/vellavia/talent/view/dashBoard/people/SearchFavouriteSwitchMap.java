package com.vellavia.talent.view.dashBoard.people;

import com.vellavia.talent.retrofit.networks.WebserviceBuilder;

// Maps ApiName ordinals to the case numbers of a switch over the API type.
public final class SearchFavouriteSwitchMap {
  /**
   * Sized and filled by ordinal when the class loads, so adding or reordering ApiName constants
   * needs no change here. Unset entries stay 0 and match no case.
   */
  public static final int[] $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType = new int[WebserviceBuilder.ApiName.values().length];

  static {
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiName.search.ordinal()] = 1;
    $SwitchMap$com$harry$talent$retrofit$networks$WebserviceBuilder$ApiType[WebserviceBuilder.ApiName.favourite.ordinal()] = 2;
  }
}
