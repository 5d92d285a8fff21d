/*
 * Holds the app-wide category state in one lazily created instance: the category list plus the
 * selected category, instructor and subcategory. Choosing a category also clears the filter kept
 * by FilterManager.
 */
package com.norvelin.reflect_android.util.manager;

import com.norvelin.reflect_android.interfaces.Contracts;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.Instructor;
import com.norvelin.reflect_android.model.Subcategory;

import java.util.ArrayList;

public class SelectedCategoryManager
{
    private static SelectedCategoryManager INSTANCE;
    private ArrayList<Category> categories;
    private Category selectedCategory;
    private Instructor selectedInstructor;
    private Subcategory subcategory;

    public static SelectedCategoryManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new SelectedCategoryManager();
        }

        return INSTANCE;
    }

    /**
     * Only the first entry is checked: with ids [FAVORITES, A, B] a copy holding [A, B] is
     * returned and the stored list keeps all three; otherwise the stored list itself, or null, is
     * returned.
     */
    public ArrayList<Category> getLiveCategories()
    {
        if (categories != null && categories.size() > 0 && categories.get(0).getId() == Contracts.Category.FAVORITES)
        {
            ArrayList<Category> categoriesWithoutFavorites = new ArrayList<>(categories);
            categoriesWithoutFavorites.remove(0);
            return categoriesWithoutFavorites;
        }
        return categories;
    }

    public Category getSelectedCategory()
    {
        return selectedCategory;
    }

    public void setSelectedCategory(Category selectedCategory)
    {
        // Clearing and confirming the filter before storing the category means each newly selected
        // category starts without a filter.
        FilterManager.getInstance().clearFilter();
        FilterManager.getInstance().confirmFilterChanges();
        this.selectedCategory = selectedCategory;
    }

    public ArrayList<Category> getCategories()
    {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories)
    {
        this.categories = categories;
    }

    public Instructor getSelectedInstructor()
    {
        return selectedInstructor;
    }

    public void setSelectedInstructor(Instructor selectedInstructor)
    {
        this.selectedInstructor = selectedInstructor;
    }

    public Subcategory getSubcategory()
    {
        return subcategory;
    }

    public void setSubcategory(Subcategory subcategory)
    {
        this.subcategory = subcategory;
    }
}
