/*
 * Marker interface whose annotation limits its use to the library group.
 */
package com.google.android.material.internal;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LibraryGroupMarker {}
