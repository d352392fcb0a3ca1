package com.garravan.kemro.kvs.keplast.general.user;

import com.garravan.keplast.general.IPlastUserLevels;

/**
 * Class which gives access to the enumerated
 * user access levels.
 *
 **/

public class UserLevelConstants implements IPlastUserLevels {}
