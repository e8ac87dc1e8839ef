/**
 * Holds an Element2 for getElement; toString always returns an empty string.
 */
public class Wrapper
{
  Element2 elem;
  
  public Wrapper(Element2 element)
  {
    elem = element;
  }
  
  public Element2 getElement() {
    return elem;
  }
  
  @Override
  public String toString()
  {
    return "";
  }
}
