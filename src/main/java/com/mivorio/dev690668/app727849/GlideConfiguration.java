package com.mivorio.dev690668.app727849;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
  implements a
{
  /**
   * Photos decode as ARGB_8888, 4 bytes per pixel, to give full colour quality.
   */
  public final void a(f_2 builder)
  {
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
