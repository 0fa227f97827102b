/*
 * Keeps the stack of offline pages the user has walked through and asks the current page to prompt
 * after each move. next pushes, reset replaces the whole stack, and both back variants pop. Every
 * push, pop and clear reports the path of page labels to the interactor through onPath. Selections
 * go to whichever page is on top.
 */
package com.rentetra.offline;

import com.rentetra.core.Logger;
import com.rentetra.offline.page.IPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PageContext {

    private static final Logger log = Logger.get(PageContext.class);

    // Stack that reports the current path whenever it is modified
    private class AwareStack<E>{
        private Stack<E> mStack = new Stack<E>();

        public synchronized E pop(){
            E ans = mStack.pop();
            onStackChanged();
            return ans;
        }
        public E push(E e){
            E ans = mStack.push(e);
            onStackChanged();
            return ans;
        }
        public void clear(){
            onStackChanged();
            mStack.clear();
        }
        public E peek(){
            return mStack.peek();
        }
        public int size(){
            return mStack.size();
        }
        public boolean isEmpty(){
            return mStack.isEmpty();
        }
        public List<E> toList(){
            return new ArrayList<E>(mStack);
        }
    }

    private AwareStack<IPage> mPagesStack = new AwareStack<IPage>();

    IInterractor mInterractor;

    public PageContext(IInterractor interractor) {
        mInterractor = interractor;
    }

    public IInterractor getInterractor() {
        return mInterractor;
    }

    public void next(IPage page){
        addToBackStack(page);
        page.makePrompt(this);
    }

    public void reset(IPage page){
        resetBackStack(page);
        page.makePrompt(this);
    }

    public void back(){
        log.debug("back");
        IPage page = getFromBackStack();
        if(page != null){
            page.makePrompt(this);
        }
    }

    public boolean hasBack(){
        // True only with two or more pages, so the first page never counts as having somewhere to
        // go back to.
        return mPagesStack.size() > 1;
    }

    public void resume(){
        IPage page = getTopPage();
        if(page != null){
            page.makePrompt(this);
        }
    }

    /**
     * Pops until a page whose mnemonic matches, ignoring case, is on top; with no match every page
     * is popped and nothing is prompted.
     */
    public void back(String mnemonic){
        log.debug("back %s", mnemonic);
        IPage page = getFromBackStack(mnemonic);
        if(page != null){
            page.makePrompt(this);
        }
    }

    public List<IPage> getPageStack(){
        return mPagesStack.toList();
    }

    public void onSelect(String value, String label){
        IPage pageController = getTopPage();
        // With an empty stack the selection is dropped.
        if(pageController != null){
            pageController.onSelect(this, value, label);
        }
    }

    private void resetBackStack(IPage page){
        clearBackStack();
        addToBackStack(page);
    }

    private void clearBackStack(){
        mPagesStack.clear();
    }

    private void addToBackStack(IPage page){
        mPagesStack.push(page);
    }

    private IPage getTopPage(){
        if(!mPagesStack.isEmpty()) {
            return mPagesStack.peek();
        }
        return null;
    }

    private IPage getFromBackStack(){
        if(mPagesStack.isEmpty()) {
            return null;
        }
        // Pops the current page and returns the one below; with one page left, null is returned.
        mPagesStack.pop();
        return getTopPage();
    }

    private IPage getFromBackStack(String mnemonic){
        // mnemonic must not be null while the stack has pages; a page whose own mnemonic is null
        // never matches and is popped.
        while(!mPagesStack.isEmpty() && !mnemonic.equalsIgnoreCase(mPagesStack.peek().getMnemonic())){
            mPagesStack.pop();
        }
        if(!mPagesStack.isEmpty()) {
            return mPagesStack.peek();
        }
        return null;
    }

    private String getPath(){
        // Labels are joined from bottom to top, e.g. pages labeled Menu then Stock give "Menu /
        // Stock".
        StringBuilder sb = new StringBuilder();
        for(IPage page : mPagesStack.toList()){
            if(sb.length() > 0){
                sb.append(" / ");
            }
            sb.append(page.getLabel());
        }
        return sb.toString();
    }

    private void onStackChanged(){
        mInterractor.onPath(getPath());
    }
}
