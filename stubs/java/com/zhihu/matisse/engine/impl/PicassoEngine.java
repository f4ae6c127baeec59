// Stand-in for Matisse's PicassoEngine: the Picasso-backed ImageEngine the app names.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {
}
