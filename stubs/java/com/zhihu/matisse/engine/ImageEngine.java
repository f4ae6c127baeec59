// Stand-in for Matisse's ImageEngine: the picker's image loader (the system picker here loads its own).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
