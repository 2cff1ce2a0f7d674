/*
 * Subclasses copy state to and from a Bundle: a(Bundle) writes the command type from a() and both
 * string fields under fixed keys, and b(Bundle) reads the two fields back from those keys.
 */
package com.tencent.mm.opensdk.c;

import android.os.Bundle;

public abstract class a
{
  public String a_4;
  public String b;

  public abstract int a();

  public void a(Bundle bundle)
  {
    bundle.putInt("_wxapi_command_type", a());
    bundle.putString("_wxapi_basereq_transaction", a_4);
    bundle.putString("_wxapi_basereq_openid", b);
  }

  public void b(Bundle bundle)
  {
    a_4 = com.tencent.mm.opensdk.a.a.b(bundle, "_wxapi_basereq_transaction");
    b = com.tencent.mm.opensdk.a.a.b(bundle, "_wxapi_basereq_openid");
  }

  public abstract boolean b();
}
