package com.norrovel.dating.browse.fragment.virgo;

import com.norrovel.dating.browse.fragment.NearbyFragment;

/** Virgo's nearby tab: the nearby page (GPS search sorted by distance) as it is. */
public class NearbyFragmentVirgo extends NearbyFragment {
}
