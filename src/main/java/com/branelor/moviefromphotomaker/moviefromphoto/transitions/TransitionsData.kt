/*
 * Builds the catalogue of transition effects offered by the app, and the list of category entries
 * used to filter it. Every read of allTransitions runs its getter and returns a new ArrayList of
 * newly built Transition objects. Each entry pairs a ListConstants id with a string resource, a
 * drawable resource, a raw resource, a category and optional boolean flags. randTransitions and
 * transitionsByCategory both call that getter and filter its output, by isShowInRand or by
 * category, keeping the catalogue order. categoryTransitions separately returns category entries
 * in a fixed order, and each TRANSITION_CATEGORY it names matches at least one catalogue entry.
 * Nothing is stored between calls, so a caller may change any returned list without affecting
 * later reads.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.transitions

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.TRANSITION_CATEGORY
import com.branelor.moviefromphotomaker.moviefromphoto.R

import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * A Kotlin object, so there is one instance and no constructor to call. It declares no stored
 * properties, only computed getters and one function, so every call works from scratch and nothing
 * here needs resetting or invalidating.
 */
object TransitionsData {
    @JvmStatic
    val allTransitions: ArrayList<Transition>
        get() {
            // Local to this call, so two reads of allTransitions never share a list or any
            // Transition object in it.
            val result = ArrayList<Transition>()
            // In the slot where later entries pass an R.raw resource, this entry passes
            // R.string.transition_rand. It also passes null as its category. The == test in
            // transitionsByCategory never matches null against a real category, so this entry only
            // comes back through the ALL shortcut or through allTransitions itself. Its single
            // trailing flag is false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_RAND,
                        R.string.transition_rand,
                        R.drawable.random,
                        R.string.transition_rand,
                        null,
                        false
                    )
                )
            )
            // Most entries pass five positional arguments in one order: a ListConstants id, an
            // R.string resource, an R.drawable resource, an R.raw resource and a
            // TRANSITION_CATEGORY. Each inner Transition goes straight into a second Transition
            // constructor, and only the outer object is added to the list.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_transparentheart,
                        R.string.transition_transparentheart,
                        R.drawable.ic_transparentheart,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )
            // Uses the same raw resource as the entry above, fragment_shader_with_texture, but
            // sits in CATEGORY_EFFECTS instead of CATEGORY_HEARTS. Within this list, entries that
            // share a raw resource differ only by id, string, drawable, category and flags.
            result.add(
            Transition(
                Transition(
                    ListConstants.TRANSITION_web,
                    R.string.transition_web,
                    R.drawable.ic_web,
                    R.raw.fragment_shader_with_texture,
                    TRANSITION_CATEGORY.CATEGORY_EFFECTS
                )
            )
            )
            // Has a raw resource of its own, fragment_shader_inverted_page_curl. Within this list,
            // changing that resource affects this entry alone.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_InvertedPageCurl,
                        R.string.transition_InvertedPageCurl,
                        R.drawable.invertedpagecurl,
                        R.raw.fragment_shader_inverted_page_curl,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Another five-argument entry in CATEGORY_EFFECTS. Category entries are not grouped
            // together, so effects appear here interleaved with hearts and geometry.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_directionwarp,
                        R.string.transition_directionwarp,
                        R.drawable.directionwarp,
                        R.raw.fragment_shader_directionwarp,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // First CATEGORY_GEOMENTRY entry. Geometry entries are spread through the whole list,
            // so transitionsByCategory returns them in the order they appear here, not as one
            // block.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_brokenline,
                        R.string.transition_brokenline,
                        R.drawable.ic_brokenline,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Another user of fragment_shader_with_texture. Ten entries in this list pass that raw
            // resource, so a change to it reaches all of them.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_heartpattern,
                        R.string.transition_heartpattern,
                        R.drawable.ic_heartpattern,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )
            // First user of fragment_shader_paint. The list reuses it for paintheart, noise_sky,
            // spiral2, curve, kiss, heartspiral, lineheart and puzzle, nine entries in all.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_paint,
                        R.string.transition_paint,
                        R.drawable.ic_paint,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Same raw resource as the entry above but in CATEGORY_HEARTS, so the two land in
            // different results from transitionsByCategory.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_paintheart,
                        R.string.transition_paintheart,
                        R.drawable.ic_paintheart,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )
            // Despite its constant name, this entry is in CATEGORY_EFFECTS, not
            // CATEGORY_TRANSPARENCY. Filtering goes by the category argument only.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_transparency,
                        R.string.transition_transparency,
                        R.drawable.ic_transparency,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Fourth CATEGORY_HEARTS entry so far, with its own raw resource,
            // fragment_shader_heart.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_heart,
                        R.string.transition_heart,
                        R.drawable.heart,
                        R.raw.fragment_shader_heart,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )

            // First of only three CATEGORY_TRANSPARENCY entries; the others are wind and flyeye.
            // transitionsByCategory(CATEGORY_TRANSPARENCY) therefore returns exactly dreamy, wind
            // and flyeye, in that order.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_dreamy,
                        R.string.transition_dreamy,
                        R.drawable.dreamy,
                        R.raw.fragment_shader_dreamy,
                        TRANSITION_CATEGORY.CATEGORY_TRANSPARENCY
                    )
                )
            )
            // Five-argument entry with its own raw resource, fragment_shader_ripple.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_ripple,
                        R.string.transition_ripple,
                        R.drawable.ripple,
                        R.raw.fragment_shader_ripple,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // One of only two entries passing true for both trailing flags; the other is
            // lighttransparent just below. The seven-argument form needs both booleans in this
            // order.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_patternheart,
                        R.string.transition_patternheart,
                        R.drawable.ic_patternheart,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS,
                        true,
                        true
                    )
                )
            )
            // The only entry using R.raw.fragment_shader_1bit_alpha. Like patternheart above, it
            // passes true for both trailing flags.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_lighttransparent,
                        R.string.transition_lighttransparent,
                        R.drawable.ic_lighttransparent,
                        R.raw.fragment_shader_1bit_alpha,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        true,
                        true
                    )
                )
            )
            // Passes one trailing boolean, true. Only this entry and geometry_mixes just below do
            // so. Entries that pass one flag elsewhere in the list pass false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_stripes,
                        R.string.transition_stripes,
                        R.drawable.stripes,
                        R.raw.fragment_shader_stripes,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        true
                    )
                )
            )
            // Its string, drawable and raw resources all follow the geometry_mixes name, but its
            // category is CATEGORY_EFFECTS, so a geometry filter will not return it.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_geometry_mixes,
                        R.string.transition_geometry_mixes,
                        R.drawable.geometrymixes,
                        R.raw.fragment_shader_geometry_mixes,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        true
                    )
                )
            )
            // Another CATEGORY_HEARTS user of fragment_shader_with_texture, with no trailing
            // flags. The constructor supplies whatever values it gives the omitted parameters.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_bigheart,
                        R.string.transition_bigheart,
                        R.drawable.ic_bigheart,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )
            // The id and string resource use the DreamyZoom spelling as it stands, while the raw
            // resource is fragment_shader_dreamy_zoom.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_DreamyZoom,
                        R.string.transition_DreamyZoom,
                        R.drawable.dreamyzoom,
                        R.raw.fragment_shader_dreamy_zoom,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Five-argument entry in CATEGORY_EFFECTS with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_waterdrop,
                        R.string.transition_waterdrop,
                        R.drawable.waterdrop,
                        R.raw.fragment_shader_waterdrop,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Here the first flag is false and the second is true, where 85 and 84 pass true for
            // both. Swapping the order of the two arguments would swap their meaning.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_noise,
                        R.string.transition_transparentsky,
                        R.drawable.noise,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        false,
                        true
                    )
                )
            )
            // Passes false then true, like the noise entry above, but uses fragment_shader_paint
            // rather than fragment_shader_with_texture. Its label is R.string.transition_sky, so
            // searching by the constant name will not find the string resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_noise_sky,
                        R.string.transition_sky,
                        R.drawable.noisesky,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        false,
                        true
                    )
                )
            )
            // Geometry entry that shares fragment_shader_with_texture with several hearts and
            // effects entries.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_triangles,
                        R.string.transition_triangles,
                        R.drawable.ic_triangles,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // The id is ListConstants.TRANSTION_fadegrayscale as it stands. Any code matching this
            // entry by id must use that exact identifier.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSTION_fadegrayscale,
                        R.string.transition_fadegrayscale,
                        R.drawable.fadegreyscale,
                        R.raw.fragment_shader_fadegrayscale,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // First CATEGORY_PHOTOS entry. Eight entries carry that category, spread from here to
            // wipedown near the end.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_swap,
                        R.string.transition_swap,
                        R.drawable.swap,
                        R.raw.fragment_shader_swap,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS
                    )
                )
            )
            // Another fragment_shader_paint user, kept in CATEGORY_EFFECTS.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_spiral2,
                        R.string.transition_spiral2,
                        R.drawable.ic_spiral2,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Second of the three CATEGORY_TRANSPARENCY entries.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_wind,
                        R.string.transition_wind,
                        R.drawable.wind,
                        R.raw.fragment_shader_wind,
                        TRANSITION_CATEGORY.CATEGORY_TRANSPARENCY
                    )
                )
            )

            // Five-argument geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_polkadotcurtain,
                        R.string.transition_polkadotcurtain,
                        R.drawable.polkadotcurtain,
                        R.raw.fragment_shader_polkadotcurtain,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            //GEOMETRY
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_cube,
                        R.string.transition_cube,
                        R.drawable.cube,
                        R.raw.fragment_shader_cube,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )

            // Last of the ten fragment_shader_with_texture users. It passes one trailing flag,
            // false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_manyheart,
                        R.string.transition_manyheart,
                        R.drawable.ic_manyheart,
                        R.raw.fragment_shader_with_texture,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS,
                        false
                    )
                )
            )

            // Another fragment_shader_paint user in CATEGORY_EFFECTS, with no trailing flags.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_curve,
                        R.string.transition_curve,
                        R.drawable.ic_curve,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Five-argument effects entry. It and the next two each have a raw resource named
            // after their id.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_pixelize,
                        R.string.transition_pixelize,
                        R.drawable.pixelize,
                        R.raw.fragment_shader_pixelize,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_perlin,
                        R.string.transition_perlin,
                        R.drawable.perlin,
                        R.raw.fragment_shader_perlin,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Five-argument effects entry with its own raw resource, fragment_shader_kaleidoscope.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_kaleidoscope,
                        R.string.transition_kaleidoscope,
                        R.drawable.kaleidoscope,
                        R.raw.fragment_shader_kaleidoscope,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Heart entry on fragment_shader_paint with one trailing false, the same argument
            // shape as heartspiral just below.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_kiss,
                        R.string.transition_kiss,
                        R.drawable.ic_kiss,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS,
                        false
                    )
                )
            )
            // Same raw resource, category and single false flag as the kiss entry above, differing
            // only by id, string and drawable.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_heartspiral,
                        R.string.transition_heartspiral,
                        R.drawable.ic_heartspiral,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS,
                        false
                    )
                )
            )

            // First CATEGORY_OTHER entry. Twelve entries carry that category, ending with
            // glitch_memories.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_luma,
                        R.string.transition_luma,
                        R.drawable.luma,
                        R.raw.fragment_shader_luma,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )

            // Another fragment_shader_paint heart entry, with no trailing flags, unlike kiss and
            // heartspiral.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_lineheart,
                        R.string.transition_lineheart,
                        R.drawable.ic_lineheart,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )
            // Last of the nine fragment_shader_paint users, and the only one in CATEGORY_OTHER.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_puzzle,
                        R.string.transition_puzzle,
                        R.drawable.ic_puzzle,
                        R.raw.fragment_shader_paint,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )

            // Effects entry with one trailing false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_displacement,
                        R.string.transition_displacement,
                        R.drawable.displacement,
                        R.raw.fragment_shader_displacement,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        false
                    )
                )
            )
            // Five-argument geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_randomsquares,
                        R.string.transition_randomsquares,
                        R.drawable.randomsquares,
                        R.raw.fragment_shader_randomsquares,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Five-argument photos entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_doorway,
                        R.string.transition_doorway,
                        R.drawable.doorway,
                        R.raw.fragment_shader_doorway,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS
                    )
                )
            )


            // The raw resource is fragment_shader_rotate_scale and the drawable is rotatefade.
            // Neither follows the rotate_scale_fade id, so a search by id alone will not reach
            // them.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_rotate_scale_fade,
                        R.string.transition_rotate_scale_fade,
                        R.drawable.rotatefade,
                        R.raw.fragment_shader_rotate_scale,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // Five-argument geometry entry. It and squareswire below each have a raw resource of
            // their own.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_windowblinds,
                        R.string.transition_windowblinds,
                        R.drawable.windowblinds,
                        R.raw.fragment_shader_windowblinds,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_squareswire,
                        R.string.transition_squareswire,
                        R.drawable.squareswire,
                        R.raw.fragment_shader_squareswire,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Five-argument entry in CATEGORY_OTHER.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_squeeze,
                        R.string.transition_squeeze,
                        R.drawable.squeeze,
                        R.raw.fragment_shader_squeeze,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // Uses R.raw.simple_fragment_shader and R.string.transition_simple_show, whose names
            // differ in pattern from the other entries. It sits in CATEGORY_PHOTOS with one
            // trailing false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_SIMPLE,
                        R.string.transition_simple_show,
                        R.drawable.simple,
                        R.raw.simple_fragment_shader,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS,
                        false
                    )
                )
            )
            // Five-argument effects entry; its id constant is upper case as it stands.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_HEXAGONALIZE,
                        R.string.transition_hexagonalize,
                        R.drawable.hexagonalize,
                        R.raw.fragment_shader_hexagonalize,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )

            // Five-argument geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_gridflip,
                        R.string.transition_gridflip,
                        R.drawable.gridflip,
                        R.raw.fragment_shader_gridflip,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Five-argument entry in CATEGORY_OTHER; its id constant is upper case as it stands.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_STEREOVIEWER,
                        R.string.transition_stereoviewer,
                        R.drawable.stereoviewer,
                        R.raw.fragment_shader_stereoviewer,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // The label is R.string.transition_zoomhearts, in the plural, while the id is
            // TRANSITION_zoomheart. This is the eleventh of the twelve CATEGORY_HEARTS entries.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_zoomheart,
                        R.string.transition_zoomhearts,
                        R.drawable.zoomhearts,
                        R.raw.fragment_shader_zoomheart,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )
            // Photos entry; its id constant is upper case as it stands.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_WIPERIGHT,
                        R.string.transition_wiperight,
                        R.drawable.wiperight,
                        R.raw.fragment_shader_wiperight,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS
                    )
                )
            )
            // Five-argument effects entry. Its id, string, drawable and raw resource all use the
            // lumiancemelt spelling as it stands.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_lumiancemelt,
                        R.string.transition_lumiancemelt,
                        R.drawable.lumiancemelt,
                        R.raw.fragment_shader_lumiancemelt,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // The vertical and horizontal bowtie entries each have a raw resource of their own
            // rather than sharing one, so each must be changed separately.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_bowtievertical,
                        R.string.transition_bowtievertical,
                        R.drawable.bowtievertical,
                        R.raw.fragment_shader_bowtievertical,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_bowtiehorizontal,
                        R.string.transition_bowtiehorizontal,
                        R.drawable.bowtiehorizontal,
                        R.raw.fragment_shader_bowtiehorizontal,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_doomstripes,
                        R.string.transition_doomstripes,
                        R.drawable.doomstripes,
                        R.raw.fragment_shader_doomstripes,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Five-argument entry in CATEGORY_OTHER.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_undulating,
                        R.string.transition_undulating,
                        R.drawable.undulating,
                        R.raw.fragment_shader_undulating,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // Photos entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_mosaic,
                        R.string.transition_mosaic,
                        R.drawable.mosaic,
                        R.raw.fragment_shader_mosaic,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS
                    )
                )
            )
            // Five-argument geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_zoomcircles,
                        R.string.transition_zoomcircles,
                        R.drawable.zoomcircles,
                        R.raw.fragment_shader_zoomcircles,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Five-argument effects entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_swirl,
                        R.string.transition_swirl,
                        R.drawable.swirl,
                        R.raw.fragment_shader_swirl,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS
                    )
                )
            )
            // Third and last CATEGORY_TRANSPARENCY entry. It passes one trailing false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_flyeye,
                        R.string.transition_flyeye,
                        R.drawable.flyeye,
                        R.raw.fragment_shader_flyeye,
                        TRANSITION_CATEGORY.CATEGORY_TRANSPARENCY,
                        false
                    )
                )
            )
            // Photos entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_bounce,
                        R.string.transition_bounce,
                        R.drawable.bounce,
                        R.raw.fragment_shader_bounce,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS
                    )
                )
            )



            // Geometry entry. It and circleopen and circle_crop below each point at a separate raw
            // resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_circle,
                        R.string.transition_circle,
                        R.drawable.circle,
                        R.raw.fragment_shader_circle,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Five-argument entry in CATEGORY_OTHER.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_crosshatch,
                        R.string.transition_crosshatch,
                        R.drawable.crosshatch,
                        R.raw.fragment_shader_crosshatch,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // Five-argument geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_angular,
                        R.string.transition_angular,
                        R.drawable.angular,
                        R.raw.fragment_shader_angular,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )


            // The label is R.string.transition_leaves and the raw resource is
            // fragment_shader_leaves, while the id is TRANSITION_leaf. It sits in CATEGORY_OTHER
            // with one trailing false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_leaf,
                        R.string.transition_leaves,
                        R.drawable.ic_leaf,
                        R.raw.fragment_shader_leaves,
                        TRANSITION_CATEGORY.CATEGORY_OTHER,
                        false
                    )
                )
            )


            // Geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_circleopen,
                        R.string.transition_circleopen,
                        R.drawable.circleopen,
                        R.raw.fragment_shader_circleopen,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )
            // Geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_circle_crop,
                        R.string.transition_circle_crop,
                        R.drawable.circle_crop,
                        R.raw.fragment_shader_circle_crop,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )



            // The drawable is R.drawable.batterflywave as it stands, unlike the butterfly spelling
            // of the id and the other resources. It passes one trailing false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_butterfly_wave,
                        R.string.transition_butterflywave,
                        R.drawable.batterflywave,
                        R.raw.fragment_shader_butterflywave,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        false
                    )
                )
            )
            // Twelfth and last CATEGORY_HEARTS entry, using fragment_shader_heart_crop. Filtering
            // by CATEGORY_HEARTS therefore returns twelve entries, starting with transparentheart.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_crop_heart,
                        R.string.transition_crop_heart,
                        R.drawable.crophearts,
                        R.raw.fragment_shader_heart_crop,
                        TRANSITION_CATEGORY.CATEGORY_HEARTS
                    )
                )
            )
            // Effects entry with one trailing false.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_morph,
                        R.string.transition_morph,
                        R.drawable.morph,
                        R.raw.fragment_shader_morph,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        false
                    )
                )
            )

            // Five-argument entry in CATEGORY_OTHER.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_pinwheel,
                        R.string.transition_pinwheel,
                        R.drawable.pinwheel,
                        R.raw.fragment_shader_pinwheel,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // Five-argument geometry entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_windowslice,
                        R.string.transition_windowslice,
                        R.drawable.windowslice,
                        R.raw.fragment_shader_windowslice,
                        TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                    )
                )
            )

            // Five-argument entry in CATEGORY_OTHER.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_simple_zoom,
                        R.string.transition_simple_zoom,
                        R.drawable.simple_zoom,
                        R.raw.fragment_shader_simple_zoom,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // Photos entry with its own raw resource.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_directional,
                        R.string.transition_directional,
                        R.drawable.directional,
                        R.raw.fragment_shader_directional,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS
                    )
                )
            )
            // Five-argument entry in CATEGORY_OTHER.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_radial,
                        R.string.transition_radial,
                        R.drawable.radial,
                        R.raw.fragment_shader_radial,
                        TRANSITION_CATEGORY.CATEGORY_OTHER
                    )
                )
            )
            // Two consecutive effects entries, this one and colorphase, each passing one trailing
            // false with a raw resource of its own.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_colordistance,
                        R.string.transition_colordistance,
                        R.drawable.colordistance,
                        R.raw.fragment_shader_colordistance,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        false
                    )
                )
            )
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_colorphase,
                        R.string.transition_colorphase,
                        R.drawable.colorphase,
                        R.raw.fragment_shader_colorphase,
                        TRANSITION_CATEGORY.CATEGORY_EFFECTS,
                        false
                    )
                )
            )

            // Eighth and last CATEGORY_PHOTOS entry.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_wipedown,
                        R.string.transition_wipedown,
                        R.drawable.wipedown,
                        R.raw.fragment_shader_wipedown,
                        TRANSITION_CATEGORY.CATEGORY_PHOTOS
                    )
                )
            )
            // Last of the 80 entries, at index 79. A new entry appended after it lands at index 80
            // and leaves every earlier index unchanged, unlike an insertion higher up.
            result.add(
                Transition(
                    Transition(
                        ListConstants.TRANSITION_glitch_memories,
                        R.string.transition_glitch_memories,
                        R.drawable.glitch_memories,
                        R.raw.fragment_shader_glitch_memories,
                        TRANSITION_CATEGORY.CATEGORY_OTHER,
                        false
                    )
                )
            )

            // Returned as built. Nothing here checks for repeated ids, so two entries with the
            // same ListConstants value would both appear and both pass through the filters below.
            return result
        }

    /**
     * Another computed property with no backing field. Each access rebuilds the full catalogue
     * through allTransitions and then filters it, so a caller reading this in a loop pays for the
     * whole catalogue every time.
     */
    @JvmStatic
    val randTransitions: ArrayList<Transition>
        get() {
            // A new list, separate from the one allTransitions returns, so removing items from it
            // leaves later reads untouched.
            val rand = ArrayList<Transition>()
            for (transition in allTransitions) {
                // Keeps only entries whose isShowInRand is true, in catalogue order. If every
                // entry qualified, the result would match allTransitions element for element; if
                // none did, it would be empty rather than null.
                if (transition.isShowInRand) {
                    rand.add(transition)
                }
            }
            // The elements are the Transition objects the getter just built. They are new on each
            // read, so changes to them do not carry over to the next call.
            return rand
        }

    /**
     * Returns the catalogue entries whose category equals the argument, in catalogue order.
     * Passing ALL returns the whole catalogue, including the first entry with its null category.
     * Example: CATEGORY_TRANSPARENCY gives dreamy, wind and flyeye. CATEGORY_HEARTS gives twelve
     * entries. A category used by no entry gives an empty list.
     */
    @JvmStatic
    fun transitionsByCategory(category: TRANSITION_CATEGORY): ArrayList<Transition> {
        // The local val shadows the property of the same name, so the getter and its 80
        // allocations run once per call rather than twice.
        val allTransitions = allTransitions
        // The ALL shortcut skips the loop and returns the list just built, which is already a new,
        // caller-owned list.
        if (category == TRANSITION_CATEGORY.ALL) {
            return allTransitions
        }
        // Result list for the filtered case, filled in catalogue order.
        val result = ArrayList<Transition>()
        for (transition in allTransitions) {
            // == on the enum compares by equality. The first catalogue entry has a null category
            // and never matches here, so it is reached only through ALL.
            if (transition.category == category) {
                result.add(transition)
            }
        }
        // An empty list, not null, when nothing matches.
        return result
    }


    /**
     * Returns the category entries in a fixed order: a no-argument entry at index 0, then hearts,
     * effects, transparency, geometry, photos and other. Each named category matches catalogue
     * entries, in counts 12, 27, 3, 17, 8 and 12. Together with the null-category entry these
     * account for all 80.
     */
    @JvmStatic
    val categoryTransitions: ArrayList<TransitionCategory>
        get() {
            // Rebuilt on each access like the other getters, so index positions are stable only as
            // long as the add order below stays the same.
            val result = ArrayList<TransitionCategory>()
            // Built with TransitionCategory's no-argument constructor. Its string and category
            // come from that class, not from this list, and it always sits at index 0.
            result.add(TransitionCategory())
            // Each category entry pairs a string resource with the TRANSITION_CATEGORY that
            // transitionsByCategory filters on. Changing the enum here changes which catalogue
            // entries the choice returns.
            result.add(
                TransitionCategory(
                    R.string.category_hearts,
                    TRANSITION_CATEGORY.CATEGORY_HEARTS
                )
            )
            result.add(
                TransitionCategory(
                    R.string.category_effects,
                    TRANSITION_CATEGORY.CATEGORY_EFFECTS
                )
            )
            result.add(
                TransitionCategory(
                    R.string.category_transparency,
                    TRANSITION_CATEGORY.CATEGORY_TRANSPARENCY
                )
            )
            // The enum value keeps the CATEGORY_GEOMENTRY spelling as it stands, and it must match
            // the value used by the geometry entries above for their filter to return them.
            result.add(
                TransitionCategory(
                    R.string.category_geometry,
                    TRANSITION_CATEGORY.CATEGORY_GEOMENTRY
                )
            )
            // Photos and other are written on single lines. They behave the same as the multi-line
            // entries above and finish the fixed order.
            result.add(TransitionCategory(R.string.category_photos, TRANSITION_CATEGORY.CATEGORY_PHOTOS))
            result.add(TransitionCategory(R.string.category_other, TRANSITION_CATEGORY.CATEGORY_OTHER))
            // Seven entries, counting the no-argument one at index 0.
            return result
        }
}
