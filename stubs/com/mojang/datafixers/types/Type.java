// Stand-in de DataFixerUpper : le type de données passé à BlockEntityType.Builder.build (le mod passe null).
package com.mojang.datafixers.types;

public interface Type<A> {
}
