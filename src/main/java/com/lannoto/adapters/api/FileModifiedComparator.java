package com.lannoto.adapters.api;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator
  implements Comparator
{
  FileModifiedComparator(LannoToVideoAdapter paramLannoToVideoAdapter)
  {
  }

  // Newest files first
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    // An older first file sorts after the newer one; equal times return 0.
    if (((File)paramObject1).lastModified() < ((File)paramObject2).lastModified())
      return 1;
    if (((File)paramObject1).lastModified() == ((File)paramObject2).lastModified())
      return 0;
    return -1;
  }
}
