// Stand-in for the maker's framework config: the photos chosen before the picker opens.
package com.rwq.jack;

import java.util.ArrayList;

public class KingConfig {
    public static ArrayList<String> mSelectPhoto;
}
