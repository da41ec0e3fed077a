package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class representing an array type in JSON. An array is a list of
 * {@link JsonElement}s each of which can be of a different type. This is an
 * ordered list, meaning that the order in which elements are added is preserved.
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
  /**
   * Public and mutable. equals and hashCode follow it, so changing the list changes the hash of an
   * array held in a set or as a map key.
   */
  public final List<JsonElement> elements;

  /**
   * Creates an empty JsonArray.
   */
  public JsonArray() {
    elements = new ArrayList<JsonElement>();
  }

  /**
   * Returns an iterator to navigate the elements of the array. Since the array
   * is an ordered list, the iterator navigates the elements in the order they
   * were inserted.
   *
   * @return an iterator to navigate the elements of the array.
   */
  @Override
  public Iterator<JsonElement> iterator() {
    return elements.iterator();
  }

  /**
   * Returns the 0th element of this array as a {@link Number} if the array
   * has only one element. This method provides an easy way for a one-element
   * array to be unwrapped to a number.
   *
   * @return {@code getAsNumber()} called on its only element.
   *
   * @throws IllegalStateException if the array does not contain exactly one
   *           element.
   */
  @Override
  public Number getAsNumber() {
    // Only one-element arrays unwrap: [5] gives 5, while [] and [1,2] throw.
    if (elements.size() == 1) {
      return elements.get(0).getAsNumber();
    }
    throw new IllegalStateException();
  }

  /**
   * Returns the 0th element of this array as a {@link String} if the array
   * has only one element. This method provides an easy way for a one-element
   * array to be unwrapped to a string.
   *
   * @return {@code getAsString()} called on its only element.
   * @throws IllegalStateException if the array does not contain exactly one
   *           element.
   */
  @Override
  public String getAsString() {
    // Same one-element rule as getAsNumber.
    if (elements.size() == 1) {
      return elements.get(0).getAsString();
    }
    throw new IllegalStateException();
  }

  /**
   * Returns whether the specified object is equal to this array. For this
   * array to be equal to the specified object, the other object must be of
   * type {@link JsonArray} and must represent the same sequence of elements.
   *
   * @param o the object to compare this array to.
   *
   * @return {@code true} if the specified object is equal to this array;
   *         {@code false} otherwise.
   */
  @Override
  public boolean equals(Object o) {
    // Equality is element by element and in order, so [1,2] does not equal [2,1].
    return (o == this) || (o instanceof JsonArray && ((JsonArray) o).elements.equals(elements));
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }
}
