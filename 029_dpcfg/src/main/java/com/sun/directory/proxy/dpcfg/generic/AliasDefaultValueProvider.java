package com.sun.directory.proxy.dpcfg.generic;

/**
 *  This class is used to indicate that the alias management mechanism is to be
 *  used instead of the regular default value management mechanism. 
 */
 
public class AliasDefaultValueProvider  implements DefaultValueProvider 
{
  private String aliasName;
  private String aliasDescription;

  public AliasDefaultValueProvider(String aliasName, String aliasDescription)
  {  
    this.aliasName = aliasName;
    this.aliasDescription = aliasDescription;
  }

  /**
  *  Returns null, since providers of this type must be managed in a special
  *  manner.
  */
  public Object getDefaultValue()
  {
    // Always null; visitors must detect this provider type through accept rather than reading a
    // default.
    return null;  
  }

  public void accept(DefaultValueProviderVisitor visitor)
  {
    visitor.visit(this);
  }

  public String getAliasDescription()
  {
    return aliasDescription;
  }

  public String getAliasName()
  {
    return aliasName;
  }




}
