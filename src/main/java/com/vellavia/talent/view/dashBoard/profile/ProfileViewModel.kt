/*
 * A GenViewModel specialised to Int and ContentUrl type arguments; it adds no members of its own.
 */
package com.vellavia.talent.view.dashBoard.profile

import android.app.Application
import com.vellavia.talent.retrofit.responses.ContentUrl
import com.vellavia.talent.support.utils.paging.GenViewModel

class ProfileViewModel(application: Application) : GenViewModel<Int, ContentUrl>(application)
