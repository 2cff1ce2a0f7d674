/*
 * Joins prefix (skipped when null), number and suffix, keeps characters 1 through 8, and returns
 * bytes derived from them through another helper.
 */
package com.tencent.mm.opensdk.b.a;

public final class b
{
  public static byte[] a(String prefix, int number, String suffix)
  {
    StringBuffer buffer = new StringBuffer();
    if (prefix != null)
      buffer.append(prefix);
    // Throws StringIndexOutOfBoundsException when the joined string is shorter than nine
    // characters.
    return com.tencent.mm.opensdk.a.b.a(buffer.append(number).append(suffix).append("").toString().substring(1, 9).getBytes()).getBytes();
  }
}
