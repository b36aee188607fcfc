package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the Unity Ads SCAR adapter's DispatchGroup under the app's shrunk name (not to be had here): the group
 * a signal collection reports into; nothing calls a member of it here.
 */
public class a_2 {
}
