package com.google.android.material.internal;

import annotations.Restricted;

/**
 * Access is limited to the library group, so code outside that group should not depend on this
 * marker.
 */
@Restricted(Restricted.Scope.LIBRARY_GROUP)
public interface LibraryGroupMarker {}
