package com.lannoto.adapters.api;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator
  implements Comparator<File>
{
  FileModifiedComparator(LannoToVideoAdapter adapter)
  {
  }

  // Newest files first
  @Override
  public final int compare(File first, File second)
  {
    // An older first file sorts after the newer one; equal times return 0.
    if (first.lastModified() < second.lastModified())
      return 1;
    if (first.lastModified() == second.lastModified())
      return 0;
    return -1;
  }
}
