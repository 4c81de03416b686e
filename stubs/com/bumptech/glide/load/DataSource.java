// Stand-in for Glide's DataSource (com.bumptech.glide.load.DataSource): where a resource came
// from. The stand-in only reads local files and content Uris.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL
}
