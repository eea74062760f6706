package com.norrovel.dating.browse.fragment.virgo;

import com.norrovel.dating.browse.fragment.NewestFragment;

/** Virgo's newest tab: the newest-members page as it is. */
public class NewestFragmentVirgo extends NewestFragment {
}
