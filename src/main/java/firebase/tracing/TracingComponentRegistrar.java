/*
 * Rewraps each registrar component that has a name so that its factory runs inside an Android
 * trace section labelled with that name. Unnamed components pass through unchanged, and the list
 * keeps the registrar's order.
 */
package firebase.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
  // Wraps the factory of every named component so that its creation runs inside a trace section.
  @Override
  public List processRegistrar(ComponentRegistrar componentRegistrar) {
    List components = new ArrayList();
    for (Component component : componentRegistrar.getComponents()) {
      String name = component.getName();
      if (name != null) {
        // The lambda captures nested, the unwrapped component, so the new factory calls the old
        // one and not itself.
        Component nested = component;
        component = nested.withFactory((container) -> traceCreate(name, nested, container));
      }
      components.add(component);
    }
    return components;
  }

  private static Object traceCreate(String name, Component component, ComponentContainer componentContainer) {
    try {
      TraceSections.beginSection(name);
      return component.getFactory().create(componentContainer);
    } finally {
      TraceSections.endSection();
    }
  }
}
